// Stand-in for the Tencent COS SDK (not served here): the service's region; uploads always use https.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public final String region;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
