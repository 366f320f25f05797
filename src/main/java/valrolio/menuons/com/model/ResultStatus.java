/*
 * Carries a title plus two static, reassignable success and error key strings.
 */
package valrolio.menuons.com.model;

public class ResultStatus {
    public String title;
    public static String successKey = "success";
    public static String errorKey = "error";
}
