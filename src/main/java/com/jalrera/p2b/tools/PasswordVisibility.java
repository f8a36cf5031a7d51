/*
 * Wires a CheckBox to a password field so that checking the box shows the text in plain form and
 * unchecking it masks the text again. The three methods differ only in where the CheckBox is
 * looked up: R.id.look in an activity, R.id.look inside a view, or a caller-given id inside a
 * view. If no such view is found, nothing is bound. Only later check changes apply a
 * transformation, so the field keeps its current masking until the box is first toggled, even if
 * the box starts checked.
 */
package com.jalrera.p2b.tools;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;

public class PasswordVisibility {
	public static void bindToggleActivity(Activity activity,
			final ClearEditText editText) {
		// The cast requires that the view with this id be a CheckBox; a view of any other type
		// throws ClassCastException here.
		CheckBox checkBox = ((CheckBox) activity.findViewById(R.id.look));
		if (checkBox != null) {
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
					if (isChecked) {
						// HideReturnsTransformationMethod leaves the characters readable, while
						// PasswordTransformationMethod replaces each one with a dot.
						editText.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					} else {
						editText.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
					}

				}
			});
		}
	}

	public static void bindToggleView(View view,
			final ClearEditText editText) {
		CheckBox checkBox = ((CheckBox) view.findViewById(R.id.look));
		if (checkBox != null) {
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
					if (isChecked) {
						editText.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					} else {
						editText.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
					}

				}
			});
		}
	}
    public static void bindToggleViewById(View view, final ClearEditText editText,int id){
        CheckBox checkBox = ((CheckBox) view.findViewById(id));
        if (checkBox!= null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        editText.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }
                }
            });
        }
    }


}
