/*
 * Constants for the payout helper; Environment picks the production or the test host.
 */
package com.pelnotor.halper;

public class Constants {

    public enum Environment {
        PRODUCTION,
        TEST
    }
}
