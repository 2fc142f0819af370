package com.cs.csgamesdk.http.response;

/**
 * Extends Response with a data object that holds three switch values, codeSwitch, redbagSwitch and
 * shareSwitch.
 */
public class RedbagConfigResponse extends Response {
    private RedbagConfiResponseData data;

    /**
     * Non-static inner class, so an instance needs an enclosing RedbagConfigResponse.
     */
    public class RedbagConfiResponseData {
        private String codeSwitch;
        private String redbagSwitch;
        private String shareSwitch;

        /**
         * Each switch is a plain string, and the setters store any value, including null, without
         * checking it.
         */
        public void setRedbagSwitch(String redbagSwitch)
        {
            this.redbagSwitch = redbagSwitch;
        }
        public void setShareSwitch(String shareSwitch)
        {
            this.shareSwitch = shareSwitch;
        }
        public void setCodeSwitch(String codeSwitch)
        {
            this.codeSwitch = codeSwitch;
        }

        /**
         * Each getter returns null until its setter has been called.
         */
        public String getCodeSwitch()
        {
            return codeSwitch;
        }
        public String getRedbagSwitch()
        {
            return redbagSwitch;
        }
        public String getShareSwitch()
        {
            return shareSwitch;
        }
    }

    public void setData(RedbagConfiResponseData data) {
        this.data = data;
    }
    public RedbagConfiResponseData getData() {
        return data;
    }

}
