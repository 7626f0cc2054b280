// Stand-in for the Tencent COS SDK (not served here): a request's result.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
