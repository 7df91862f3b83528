/*
 * Callback that passes a wallet text string to its implementer.
 */
package com.pelnotor.halper;

public interface UpdateWalletListener {
    void updateWallet(String walletText);
}
