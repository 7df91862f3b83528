/*
 * Plain holder for a default-payment flag and the id of the chosen method.
 */
package com.pelnotor.model;

public class PaymentModule {
    public PaymentModule(){}
    boolean defaultPaymentMethode;
    String defaultMethodeId;

    public PaymentModule(boolean defaultPaymentMethode, String defaultMethodeId) {
        this.defaultPaymentMethode = defaultPaymentMethode;
        this.defaultMethodeId = defaultMethodeId;
    }

    public boolean isDefaultPaymentMethode() {
        return defaultPaymentMethode;
    }

    public void setDefaultPaymentMethode(boolean defaultPaymentMethode) {
        this.defaultPaymentMethode = defaultPaymentMethode;
    }

    public String getDefaultMethodeId() {
        return defaultMethodeId;
    }

    public void setDefaultMethodeId(String defaultMethodeId) {
        this.defaultMethodeId = defaultMethodeId;
    }

    @Override
    public String toString() {
        return "PaymentModule{" +
                "defaultPaymentMethode=" + defaultPaymentMethode +
                ", defaultMethodeId='" + defaultMethodeId + '\'' +
                '}';
    }
}
