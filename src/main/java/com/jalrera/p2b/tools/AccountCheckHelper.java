/*
 * Gates paying, withdrawing and other actions behind account prerequisites, and offers prompts
 * that all reuse one ConfirmDialog. Each check method reloads the stored login user into the
 * shared user field and tests the conditions in a fixed order. At the first one that fails it
 * shows the matching prompt and returns false. Confirming a prompt starts the activity that
 * resolves it, then dismisses the dialog. Every prompt rewrites the same dialog's message, button
 * texts and confirm listener, so only the latest prompt's settings are in effect. The bank-card
 * prompt reads the user field, so a check method must have loaded it first.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.content.Intent;

import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.TrueNameBindBankCardActivity;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.user.SetPayPasswordActivity;

public class AccountCheckHelper {

    /**
     * Built once per helper and shared by every show method, each of which overwrites its text and
     * listener before showing it.
     */
    private ConfirmDialog alertDialog;
    private Context context;
    /**
     * Snapshot of the stored login user, refreshed by each check method and read later by the
     * bank-card prompt's confirm handler.
     */
    private User user;

    /**
     * Keeps c for starting activities from the prompts' confirm handlers.
     */
    public AccountCheckHelper(Context c) {
        if (alertDialog == null) {
            alertDialog = ConfirmDialog.create(c);
        }
        context = c;
    }

    /**
     * 判断用户是否 登录、是否已经绑定银行卡、是否绑定交易密码 ,如果有任何一条未满足，显示相应的dialog，并返回false
     */
    public boolean checkPayPrerequisites() {
        boolean check = false;
        // Reloaded on every call so the checks and later prompts see the latest stored user, not
        // one from an earlier call.
        user = UserPreferences.getInstance(context.getApplicationContext())
                .getLoginUser();
        // Login is judged by the in-memory session token. Only when it passes is the stored user
        // dereferenced for the remaining tests.
        if (!AppUtils.isLoggedIn()) {
            showLoginDialog();
        } else if (user.getBankCardCount() < 1) {
            showBindBankCardDialog();
        } else if (user.getHavePayPassword() == 0) {
            showSetPayPasswordDialog();
        } else {
            check = true;
        }
        return check;
    }

    /**
     * 判断用户是否 登录、是否已经绑定银行卡，如果有任何一条未满足，显示相应的dialog，并返回false
     */
    public boolean checkWithdrawPrerequisites() {
        // Same sequence as the pay check, without the pay-password test.
        boolean check = false;
        user = UserPreferences.getInstance(context.getApplicationContext())
                .getLoginUser();
        if (!AppUtils.isLoggedIn()) {
            showLoginDialog();
        } else if (user.getBankCardCount() < 1) {
            showBindBankCardDialog();
        } else {
            check = true;
        }
        return check;
    }

    /**
     * 判断用户是否 登录，如果未登录，显示登录的dialog，并返回false
     */
    public boolean checkLoggedIn() {
        boolean check = false;
        // The user is reloaded even though only login is tested, which keeps the field current for
        // a bank-card prompt shown afterwards.
        user = UserPreferences.getInstance(context.getApplicationContext())
                .getLoginUser();
        if (!AppUtils.isLoggedIn()) {
            showLoginDialog();
        } else {
            check = true;
        }
        return check;
    }


    public void showInsufficientBalanceDialog() {
        alertDialog.setMessage("您的余额不足,请去充值.");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("充值");
        alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                context.startActivity(new Intent(context,
                        PayActivity.class));
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showBindBankCardDialog() {
        alertDialog.setMessage("您还未绑定银行卡,请去绑定.");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("绑定银行卡");
        alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // A true name counts as missing when it is null, empty or the literal text "null".
                if (user.getTrueName() == null || "".equals(user.getTrueName())
                        || "null".equals(user.getTrueName())) {
                    context.startActivity(new Intent(context,
                            TrueNameBindBankCardActivity.class));
                } else {
                    context.startActivity(new Intent(context,
                            TrueNameBindBankCardActivity.class));
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showLoginDialog() {
        alertDialog.setMessage("您还未登录,请登录.");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("登录");
        alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                context.startActivity(new Intent(context,
                        LoginActivity.class));
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the caller's message but keeps the login button, so confirming always opens
     * LoginActivity whatever the message says.
     */
    public void showErrorDialog(String message) {
        alertDialog.setMessage(message);
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("登录");
        alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                context.startActivity(new Intent(context,
                        LoginActivity.class));
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showSetPayPasswordDialog() {
        alertDialog.setMessage("您还没设置交易密码,请去设置.");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("设置交易密码");
        alertDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                context.startActivity(new Intent(context,
                        SetPayPasswordActivity.class));
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
