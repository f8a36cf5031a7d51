/*
 * Gates money actions on the user's state. When a step is missing, it shows a two-button dialog
 * whose right button opens the screen that supplies it. Each check reloads the saved user from
 * Keys into mUser, then tests login, then bank card count, then, for withdraw, the pay password,
 * and stops at the first gap. One DialogTools instance is reused, so each dialog method overwrites
 * the text, button labels and right-button listener before showing.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.content.Intent;

import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.my.BindBankCardActivity;
import com.jalrera.p2b.my.PayActivity;
import com.jalrera.p2b.my.VerifyIdCardActivity;
import com.jalrera.p2b.user.LoginActivity;
import com.jalrera.p2b.user.SetPayPasswordActivity;

public class UserStateTools {
    private Context mContext;
    private DialogTools mDialog;
    private User mUser;
    public UserStateTools(Context context) {
        if (mDialog == null) {
            mDialog = DialogTools.newInstance(context);
        }
        mContext = context;
    }
    //是否有绑定银行卡.跳转不同的界面
    public boolean checkWithdraw() {
        // The user is read before the login check but is used only after that check passes.
        mUser = Keys.getInstance(mContext).getLoginUser();
        if (!Tools.isLogin()) {
            showNoLoginDialog();
            return false;
        } else if (mUser.getBankCardCount() < 1) {
            gotoAddBankCard();
            return false;
        } else if(mUser.getHavePayPassword() == 0){
            gotoAddPayPassword();
            return false;
        }else{
            return true;
        }
    }

    public boolean checkPay() {
        mUser = Keys.getInstance(mContext).getLoginUser();
        if (!Tools.isLogin()) {
            showNoLoginDialog();
            return false;
        } else if (mUser.getBankCardCount() < 1) {
            gotoAddBankCard();
            return false;
        }
        return true;
    }

    public boolean checkPay2() {
        // Only login is required here; mUser is still refreshed for any dialog shown afterwards.
        mUser = Keys.getInstance(mContext).getLoginUser();
        if (!Tools.isLogin()) {
            showNoLoginDialog();
            return false;
        }
        return true;
    }

    public void gotoPayMoney() {
        mDialog.setInfo("您的余额不足,请去充值.");
        mDialog.setLeftButtonText("取消");
        mDialog.setRightButtonText("充值");
        mDialog.setDialogRightOnClickListener(new DialogTools.OnDialogRightButtonListener() {
            @Override
            public void onClickExitButtonListener() {
                // The right button opens the recharge screen.
                mContext.startActivity(new Intent(mContext, PayActivity.class));
                mDialog.dismissDialog();
            }
        });
        mDialog.show();
    }

    public void gotoAddBankCard() {
        mDialog.setInfo("您还未绑定银行卡,请去绑定.");
        mDialog.setLeftButtonText("取消");
        mDialog.setRightButtonText("绑定银行卡");
        mDialog.setDialogRightOnClickListener(new DialogTools.OnDialogRightButtonListener() {
            @Override
            public void onClickExitButtonListener() {
                // mUser comes from the last check call, so a check must run before this dialog. A
                // true name that is null, empty or the text null sends the user to identity
                // verification before binding a card.
                if (mUser.getTrueName() == null || "".equals(mUser.getTrueName()) || "null".equals(mUser.getTrueName())){
                    mContext.startActivity(new Intent(mContext, VerifyIdCardActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext, BindBankCardActivity.class));
                }
                mDialog.dismissDialog();
            }
        });
        mDialog.show();
    }

    public void showNoLoginDialog() {
        mDialog.setInfo("您还未登录,请登录.");
        mDialog.setLeftButtonText("取消");
        mDialog.setRightButtonText("登录");
        mDialog.setDialogRightOnClickListener(new DialogTools.OnDialogRightButtonListener() {
            @Override
            public void onClickExitButtonListener() {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                mDialog.dismissDialog();
            }
        });
        mDialog.show();
    }

    public void showNoLoginDialog(String info) {
        // Same as showNoLoginDialog(), but with text supplied by the caller.
        mDialog.setInfo(info);
        mDialog.setLeftButtonText("取消");
        mDialog.setRightButtonText("登录");
        mDialog.setDialogRightOnClickListener(new DialogTools.OnDialogRightButtonListener() {
            @Override
            public void onClickExitButtonListener() {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                mDialog.dismissDialog();
            }
        });
        mDialog.show();
    }

    public void gotoAddPayPassword() {
        mDialog.setInfo("您还没设置交易密码,请去设置.");
        mDialog.setLeftButtonText("取消");
        mDialog.setRightButtonText("设置交易密码");
        mDialog.setDialogRightOnClickListener(new DialogTools.OnDialogRightButtonListener() {
            @Override
            public void onClickExitButtonListener() {
                mContext.startActivity(new Intent(mContext, SetPayPasswordActivity.class));
                mDialog.dismissDialog();
            }
        });
        mDialog.show();
    }
}
