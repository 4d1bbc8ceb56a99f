/*
 * Read-only holder for the saved shipping address answer: a status, the address_needed flag, and
 * one ShippingAddressBean with the address, contact fields, birth year and a staff reply. It is
 * the read side of the shipping form, whose save call answers with
 * DeadlineGiftUpdateShippingAddressResult.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the get shipping address call. address_needed false makes the postal fields
 * optional; shipping_address holds what the user already sent (empty strings and 0 when nothing).
 */
public class DeadlineGiftGetShippingAddressResult {
    private String status;
    private boolean address_needed;
    /**
     * Java leaves this field null when the key is absent, so check it before reading any of its
     * fields.
     */
    private ShippingAddressBean shipping_address;

    public String getStatus() {
        return status;
    }

    public boolean getAddress_needed() {
        return address_needed;
    }

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    public static class ShippingAddressBean {
        private int id;
        /**
         * 2 means the address was confirmed and can no longer be edited.
         */
        private int status;
        private String full_name;
        private String mail;
        private String street_address;
        private String street_address_2;
        private String city;
        private String region;
        /**
         * zip is a string, so leading zeros survive; for example, a code of 01234 keeps its first
         * 0.
         */
        private String zip;
        /**
         * phone and cellphone are separate strings, with no format check here.
         */
        private String phone;
        private String cellphone;
        /**
         * 0 when not given.
         */
        private int birth_year;
        /**
         * The address carries its own reply field, separate from the one on each lucky history
         * row.
         */
        private String reply;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getMail() {
            return mail;
        }

        public String getStreet_address() {
            return street_address;
        }

        public String getStreet_address_2() {
            return street_address_2;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getZip() {
            return zip;
        }

        public String getPhone() {
            return phone;
        }

        public String getCellphone() {
            return cellphone;
        }

        public int getBirth_year() {
            return birth_year;
        }

        public String getReply() {
            return reply;
        }
    }
}
