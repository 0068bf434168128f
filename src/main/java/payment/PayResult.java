/*
 * Mutable holder for four payment result strings, each starting as empty rather than null.
 */
package payment;

public final class PayResult {
    public String status = "";
    public String message = "";
    public String result = "";
    public String code = "";
}
