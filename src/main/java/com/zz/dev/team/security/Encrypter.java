/*
 * Declares string encryption and decryption, each allowed to throw any exception.
 */
package com.zz.dev.team.security;

public interface Encrypter {
    /**
     * 暗号化する
     */
    String encrypt(String original) throws Exception;

    /**
     * 復号する
     */
    String decrypt(String original) throws Exception;
}
