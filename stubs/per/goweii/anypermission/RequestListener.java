/*
 * Stand-in for AnyPermission (per.goweii.anypermission, not served by any registry here): the result
 * of a permission request.
 */
package per.goweii.anypermission;

public interface RequestListener {
    void onSuccess();

    void onFailed();
}
