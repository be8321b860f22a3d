package unnamed;

public class EmptyUploadListener implements PermissionCallback {

	@Override
	public void onFinished() {
	}

	@Override
	public void onDenied(String[] deniedNames) {
	}

	@Override
	public void onGranted(String[] grantedNames) {
	}

}
