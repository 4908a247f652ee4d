/*
 * Public static int fields named after their starting values. Because they are not final, their
 * values can be changed at runtime.
 */
package smail.com.qr.config;

public class IntConstants {

    public  static int value21 = 21;

    public  static int value56 = 56;

    public  static int value25 = 25;

    public  static int value6 = 6;

    public  static int value50 = 50;

    public  static int value45 = 45;

    public  static int value15 = 15;

    /**
     * Writes 0 to standard output.
     */
    public void printZero(){
        System.out.println(0);
    }
}
