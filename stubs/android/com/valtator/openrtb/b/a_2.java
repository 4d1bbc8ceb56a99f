// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the OpenRTB "app" object and
// its builder, kept under the names the code uses (the real names are not known from the tree).
package com.valtator.openrtb.b;

public class a_2 {
    public final int paid;
    public final String name;
    public final String bundle;
    public final String domain;
    public final String storeUrl;

    a_2(int paid, String name, String bundle, String domain, String storeUrl) {
        this.paid = paid;
        this.name = name;
        this.bundle = bundle;
        this.domain = domain;
        this.storeUrl = storeUrl;
    }

    public static class a_3 {
        private int paid;
        private String name, bundle, domain, storeUrl;

        public a_3 a(int paid) {
            this.paid = paid;
            return this;
        }

        public a_3 a(String name, String bundle, String domain, String storeUrl) {
            this.name = name;
            this.bundle = bundle;
            this.domain = domain;
            this.storeUrl = storeUrl;
            return this;
        }

        public a_2 a() {
            return new a_2(paid, name, bundle, domain, storeUrl);
        }
    }
}
