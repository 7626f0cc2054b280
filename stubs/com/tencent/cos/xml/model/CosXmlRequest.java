// Stand-in for the Tencent COS SDK (not served here): a request.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
