/*
 * Opens the second group of screens in the package. Each intent names its activity, and open
 * recovers that class from the intent's component and runs it through setup. It then drains the
 * main looper so posted work runs before the window is checked. Extras come from a sample user and
 * a sample bean. A second test feeds PayActivity a successful recharge response directly and
 * checks the order number it hands to PaySuccess.
 */
package com.jalrera.p2b.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrera.p2b.bean.MyRegularBean;
import com.jalrera.p2b.bean.User;
import com.jalrera.p2b.tools.IntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens each reachable screen of the second half of p2b/my with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class MyScreens2Test {

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static void open(Intent intent) throws Exception {
        // The class is read back from the intent's component name, so one intent carries both the
        // target and its extras; the cast is unchecked because Class.forName returns Class<?>.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs tasks the screen posted during setup, so an exception in them fails this
        // test at this screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The simple class name is the assertion message, naming the screen that failed.
        assertNotNull(cls.getSimpleName(), activity.getWindow().getDecorView());
    }

    @Test
    public void reachableScreensOpen() throws Exception {
        User user = new User();
        user.setPhone("13800000000");
        user.setTrueName("张三");
        user.setIdentityCard("110101199001011234");
        MyRegularBean bean = new MyRegularBean();
        bean.setTitle("定期1期");

        open(intent(MyRegularDetailActivity.class).putExtra("BEAN", bean).putExtra(IntentKeys.TYPE_KEY, 0));
        open(intent(MyRegularActivity.class));
        // The assets screen is opened with type 0 and then type 1, so both starting states get
        // built.
        open(intent(MyAssetsActivityNew.class).putExtra(IntentKeys.TYPE_KEY, 0));
        open(intent(MyAssetsActivityNew.class).putExtra(IntentKeys.TYPE_KEY, 1));
        open(intent(MyWelfareActivity.class));
        open(intent(NoticeActivity.class));
        open(intent(PayActivity.class));
        open(intent(PaySuccess.class).putExtra("pay_money", "100").putExtra("orderno", "R1"));
        open(intent(PersonalInfoActivity.class).putExtra("BEAN", user));
        open(intent(PhoneDetailActivity.class).putExtra("phone_number", user.getPhone()));
        open(intent(SignActivity2.class));
        open(intent(TrueNameBindBankCardActivity.class).putExtra("BEAN", user));
        open(intent(VerifyIdCardActivity.class).putExtra("from_my", true));
        open(intent(WithdrawActivity.class));
        open(intent(WithdrawRateActivity.class));
        open(intent(YaoYiYaoActivityNew.class));
    }

    /** A recharge answered as done (tunnel 0) opens PaySuccess with the order just made, so its poll asks for that order. */
    @Test
    public void finishedRechargeHandsItsOrderToPaySuccess() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // tag 2 is PayActivity's recharge request (J1)
        pay.onHttpClientSuccess("", 2, "{\"code\":1,\"msg\":\"\",\"data\":{\"tunnel\":0,\"orderno\":\"R9\"}}");
        // The intent read here is the one the response handler started; the checks then match its
        // target class and the order number taken from the response's data.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccess.class.getName(), next.getComponent().getClassName());
        assertEquals("R9", next.getStringExtra("orderno"));
    }
}
