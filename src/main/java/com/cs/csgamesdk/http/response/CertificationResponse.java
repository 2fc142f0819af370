/*
 * Extends Response with a data object that holds a pi string and an integer age.
 */
package com.cs.csgamesdk.http.response;

public class CertificationResponse extends Response {
    private CertificationResponseData data;

    public class CertificationResponseData {
        private String pi;
        /**
         * Stored as an int, so age reads 0 until setAge is called.
         */
        private int age;
        public void setPi(String pi) {
            this.pi = pi;
        }
        public void setAge(int age) {
            this.age = age;
        }
        public int getAge() {
            return age;
        }
        public String getPi() {
            return pi;
        }
    }

    public void setData(CertificationResponseData data) {
        this.data = data;
    }
    public CertificationResponseData getData() {
        return data;
    }

}
