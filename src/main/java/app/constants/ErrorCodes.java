/*
 * Holds three integer codes as shared, reassignable public static fields.
 */
package app.constants;

public final class ErrorCodes {

    public static int codeOne = 4001;


    public static int codeTwo = 4002;

    public static int codeThree = 4003;

}
