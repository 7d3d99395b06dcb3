// Part of the billing stand-in (see BillingHelper): the outcome of a billing call.
package unnamed;

public class BillingResult {

    public static final int OK = 0;
    public static final int ERROR = 6;

    public int response;
    public String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
