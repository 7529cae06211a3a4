// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

/**
 * The values the customer (the app) sets for a view; every part starts empty.
 */
public class CustomerData {
    private CustomerPlayerData customerPlayerData = new CustomerPlayerData();
    private CustomerVideoData customerVideoData = new CustomerVideoData();
    private CustomerViewData customerViewData = new CustomerViewData();
    private CustomerViewerData customerViewerData = new CustomerViewerData();
    private CustomData customData = new CustomData();

    public CustomerPlayerData getCustomerPlayerData() {
        return customerPlayerData;
    }

    public void setCustomerPlayerData(CustomerPlayerData customerPlayerData) {
        this.customerPlayerData = customerPlayerData;
    }

    public CustomerVideoData getCustomerVideoData() {
        return customerVideoData;
    }

    public void setCustomerVideoData(CustomerVideoData customerVideoData) {
        this.customerVideoData = customerVideoData;
    }

    public CustomerViewData getCustomerViewData() {
        return customerViewData;
    }

    public void setCustomerViewData(CustomerViewData customerViewData) {
        this.customerViewData = customerViewData;
    }

    public CustomerViewerData getCustomerViewerData() {
        return customerViewerData;
    }

    public void setCustomerViewerData(CustomerViewerData customerViewerData) {
        this.customerViewerData = customerViewerData;
    }

    public CustomData getCustomData() {
        return customData;
    }

    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }
}
