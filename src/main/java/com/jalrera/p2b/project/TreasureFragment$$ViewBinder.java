/*
 * Connects the fields of TreasureFragment to views in an inflated layout, looked up by resource
 * id, and later drops those references. bind runs when the fragment calls ButterKnife.bind after
 * inflating its layout, and fills every field from the given source view. unbind runs from
 * ButterKnife.unbind in the fragment's onDestroy and sets the same fields back to null. Each of
 * the 30 fields that bind assigns is cleared by unbind, in the same order.
 */
package com.jalrera.p2b.project;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrera.p2b.R;

/**
 * The type bound lets one binder serve TreasureFragment and any subclass of it. It writes the
 * fields directly, which works because they are protected and this class is in their package.
 */
public class TreasureFragment$$ViewBinder<T extends TreasureFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each line looks up one id under source with findRequiredView, which throws an exception
     * naming the field if the view is absent. castView then converts the view to the field's
     * declared type (TextView, LinearLayout or Button). If one id is missing, binding stops at
     * that point and the fields listed after it stay unassigned.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted field name appears only in the failure message, so its spelling has to match
        // the field as it stands, mTvProectTitle included.
        target.mTvProectTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_title, "field 'mTvProectTitle'"), R.id.tv_project_title, "field 'mTvProectTitle'");
        target.mLayoutProjectFlag = finder.castView((View) finder.findRequiredView(source, R.id.layout_project_flag, "field 'mLayoutProjectFlag'"), R.id.layout_project_flag, "field 'mLayoutProjectFlag'");
        target.mTvProjectAnnualized = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_annualized, "field 'mTvProjectAnnualized'"), R.id.tv_project_annualized, "field 'mTvProjectAnnualized'");
        target.mTvProjectAnnualizedPerfix = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_annualized_perfix, "field 'mTvProjectAnnualizedPerfix'"), R.id.tv_project_annualized_perfix, "field 'mTvProjectAnnualizedPerfix'");
        target.mTvProjectAnnualizedSufix = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_annualized_sufix, "field 'mTvProjectAnnualizedSufix'"), R.id.tv_project_annualized_sufix, "field 'mTvProjectAnnualizedSufix'");
        target.mTvProjectPlus = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_plus, "field 'mTvProjectPlus'"), R.id.tv_project_plus, "field 'mTvProjectPlus'");
        target.mTvProjectPlusRate = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_plus_rate, "field 'mTvProjectPlusRate'"), R.id.tv_project_plus_rate, "field 'mTvProjectPlusRate'");
        target.mTvProjectLimitDays = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_limitdays, "field 'mTvProjectLimitDays'"), R.id.tv_project_limitdays, "field 'mTvProjectLimitDays'");
        target.mTvProjectLeftMoney = finder.castView((View) finder.findRequiredView(source, R.id.tv_project_left_money, "field 'mTvProjectLeftMoney'"), R.id.tv_project_left_money, "field 'mTvProjectLeftMoney'");
        // This is the only Button field; onViewCreated attaches the fragment's click listener to
        // it, so it must be bound before that call.
        target.mBtnProjectInvest = finder.castView((View) finder.findRequiredView(source, R.id.btn_project_invest, "field 'mBtnProjectInvest'"), R.id.btn_project_invest, "field 'mBtnProjectInvest'");
        target.mTvTreasureAnnualizeMin = finder.castView((View) finder.findRequiredView(source, R.id.tv_treasure_annualize_min, "field 'mTvTreasureAnnualizeMin'"), R.id.tv_treasure_annualize_min, "field 'mTvTreasureAnnualizeMin'");
        target.mTvTreasureAnnualizeMax = finder.castView((View) finder.findRequiredView(source, R.id.tv_treasure_annualize_max, "field 'mTvTreasureAnnualizeMax'"), R.id.tv_treasure_annualize_max, "field 'mTvTreasureAnnualizeMax'");
        target.mTvTreasureTo = finder.castView((View) finder.findRequiredView(source, R.id.tv_treasure_to, "field 'mTvTreasureTo'"), R.id.tv_treasure_to, "field 'mTvTreasureTo'");
        target.mTvTreasureAnnualizeSufix = finder.castView((View) finder.findRequiredView(source, R.id.tv_treasure_annualize_sufix, "field 'mTvTreasureAnnualizeSufix'"), R.id.tv_treasure_annualize_sufix, "field 'mTvTreasureAnnualizeSufix'");
        target.mTvTreasureLockDays = finder.castView((View) finder.findRequiredView(source, R.id.tv_treasure_lockdays, "field 'mTvTreasureLockDays'"), R.id.tv_treasure_lockdays, "field 'mTvTreasureLockDays'");
        target.mTvTreasureAtleastAmount = finder.castView((View) finder.findRequiredView(source, R.id.tv_treasure_atleast_amount, "field 'mTvTreasureAtleastAmount'"), R.id.tv_treasure_atleast_amount, "field 'mTvTreasureAtleastAmount'");
        target.mTvRegularAnnualizeMin = finder.castView((View) finder.findRequiredView(source, R.id.tv_regular_annualize_min, "field 'mTvRegularAnnualizeMin'"), R.id.tv_regular_annualize_min, "field 'mTvRegularAnnualizeMin'");
        target.mTvRegularAnnualizeMax = finder.castView((View) finder.findRequiredView(source, R.id.tv_regular_annualize_max, "field 'mTvRegularAnnualizeMax'"), R.id.tv_regular_annualize_max, "field 'mTvRegularAnnualizeMax'");
        target.mTvRegularLockDays = finder.castView((View) finder.findRequiredView(source, R.id.tv_regular_lockdays, "field 'mTvRegularLockDays'"), R.id.tv_regular_lockdays, "field 'mTvRegularLockDays'");
        target.mTvRegularAtleatAmount = finder.castView((View) finder.findRequiredView(source, R.id.tv_regular_atleast_amount, "field 'mTvRegularAtleatAmount'"), R.id.tv_regular_atleast_amount, "field 'mTvRegularAtleatAmount'");
        // This is the loading layout, which the fragment hides on a successful response and again
        // in onResult.
        target.mLayoutLoading = finder.castView((View) finder.findRequiredView(source, R.id.content_loading_layout, "field 'mLayoutLoading'"), R.id.content_loading_layout, "field 'mLayoutLoading'");
        // tvHuoQiTitle is bound but the response handler does not write to it. The huoqi fields
        // that follow are filled from the huoLimit object, and the bond fields from debtLimit.
        target.tvHuoQiTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_huoqi_title, "field 'tvHuoQiTitle'"), R.id.tv_huoqi_title, "field 'tvHuoQiTitle'");
        target.tvTitle1 = finder.castView((View) finder.findRequiredView(source, R.id.tv_title1, "field 'tvTitle1'"), R.id.tv_title1, "field 'tvTitle1'");
        target.tvTitle2 = finder.castView((View) finder.findRequiredView(source, R.id.tv_title2, "field 'tvTitle2'"), R.id.tv_title2, "field 'tvTitle2'");
        target.tvHuoqiAnnualize = finder.castView((View) finder.findRequiredView(source, R.id.tv_huoqi_annualize, "field 'tvHuoqiAnnualize'"), R.id.tv_huoqi_annualize, "field 'tvHuoqiAnnualize'");
        target.tvBondAnnualizeMax = finder.castView((View) finder.findRequiredView(source, R.id.tv_bond_annualize_max, "field 'tvBondAnnualizeMax'"), R.id.tv_bond_annualize_max, "field 'tvBondAnnualizeMax'");
        target.tvBondAnnualizeMin = finder.castView((View) finder.findRequiredView(source, R.id.tv_bond_annualize_min, "field 'tvBondAnnualizeMin'"), R.id.tv_bond_annualize_min, "field 'tvBondAnnualizeMin'");
        target.tvBondLockdays = finder.castView((View) finder.findRequiredView(source, R.id.tv_bond_lockdays, "field 'tvBondLockdays'"), R.id.tv_bond_lockdays, "field 'tvBondLockdays'");
        target.tvBondAtleastAmount = finder.castView((View) finder.findRequiredView(source, R.id.tv_bond_atleast_amount, "field 'tvBondAtleastAmount'"), R.id.tv_bond_atleast_amount, "field 'tvBondAtleastAmount'");
        target.tvHuoqiLeftAmount = finder.castView((View) finder.findRequiredView(source, R.id.tv_huoqi_left_amount, "field 'tvHuoqiLeftAmount'"), R.id.tv_huoqi_left_amount, "field 'tvHuoqiLeftAmount'");
    }

    /**
     * Called through ButterKnife.unbind from the fragment's onDestroy. After it returns, every
     * bound field is null, so any later code that touches one of them needs a null check, as the
     * fragment does for mLayoutLoading.
     */
    @Override
    public void unbind(T target) {
        target.mTvProectTitle = null;
        target.mLayoutProjectFlag = null;
        target.mTvProjectAnnualized = null;
        target.mTvProjectAnnualizedPerfix = null;
        target.mTvProjectAnnualizedSufix = null;
        target.mTvProjectPlus = null;
        target.mTvProjectPlusRate = null;
        target.mTvProjectLimitDays = null;
        target.mTvProjectLeftMoney = null;
        target.mBtnProjectInvest = null;
        target.mTvTreasureAnnualizeMin = null;
        target.mTvTreasureAnnualizeMax = null;
        target.mTvTreasureTo = null;
        target.mTvTreasureAnnualizeSufix = null;
        target.mTvTreasureLockDays = null;
        target.mTvTreasureAtleastAmount = null;
        target.mTvRegularAnnualizeMin = null;
        target.mTvRegularAnnualizeMax = null;
        target.mTvRegularLockDays = null;
        target.mTvRegularAtleatAmount = null;
        target.mLayoutLoading = null;
        target.tvHuoQiTitle = null;
        target.tvTitle1 = null;
        target.tvTitle2 = null;
        target.tvHuoqiAnnualize = null;
        target.tvBondAnnualizeMax = null;
        target.tvBondAnnualizeMin = null;
        target.tvBondLockdays = null;
        target.tvBondAtleastAmount = null;
        target.tvHuoqiLeftAmount = null;
    }
}
