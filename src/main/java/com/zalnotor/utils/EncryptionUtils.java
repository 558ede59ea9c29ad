/*
 * XORs each byte in place with the key byte at index i mod key length, so encrypt and decrypt are
 * the same operation and applying either twice restores the input.
 */
package com.zalnotor.utils;

public class EncryptionUtils {

    public final static byte[] ENCRYPTION_KEYS="YOUR_ENCRYPTION_KEY".getBytes();

    public static byte[] encrypt(byte[] b){
        try{
            int l1=ENCRYPTION_KEYS.length;
            int l2=b.length;
            for(int i = 0; i < l2; i++) {
                b[i]=(byte)(ENCRYPTION_KEYS[i % l1] ^ b[i]);
            }
        }catch (Exception e){
            Utils.show(e);
        }
        // Returns the same array that was passed in, now modified.
        return b;
    }

    public static byte[]  decrypt(byte[] b){
        try {
            int l1=ENCRYPTION_KEYS.length;
            int l2=b.length;
            for(int i = 0; i < l2; i++) {
                b[i]=(byte)(ENCRYPTION_KEYS[i % l1] ^ b[i]);
            }
        } catch (Exception e) {
            Utils.show(e);
        }
        return b;
    }
}
