// Stand-in for RxPermissions' Permission: one permission's answer (b and c are the short names
// of granted and shouldShowRequestPermissionRationale that one caller reads).
package com.tbruyelle.rxpermissions2;

public class Permission {

	public final String name;
	public final boolean granted, b;
	public final boolean shouldShowRequestPermissionRationale, c;

	public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.name = name;
		this.granted = this.b = granted;
		this.shouldShowRequestPermissionRationale = this.c = shouldShowRequestPermissionRationale;
	}
}
