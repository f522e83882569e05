/*
 * Pairs a call's value with a failure message, which stays null on success.
 */
package obrevia.sdk;

public class Result<T> {
    public T value;
    public String message;

    public Result(T value) {
        this.value = value;
    }
}
