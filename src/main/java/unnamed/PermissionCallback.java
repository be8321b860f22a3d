package unnamed;

/**
 * 回调
 */
public interface PermissionCallback {

    /**
     * Called once the permission request finishes, after granted or denied.
     */
    public void onFinished();

    public void onGranted(String[] permissions);

    public void onDenied(String[] permissions);

}
