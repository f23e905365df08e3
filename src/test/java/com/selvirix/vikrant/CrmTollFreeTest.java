/*
 * Signs in as an employee, opens the CRM Tollfree tile and checks that all three call buttons hand
 * the same tel: number to the dialer.
 */
package com.selvirix.vikrant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvirix.vikrant.Activity.CRM_TollFree;

import org.junit.Test;

public class CrmTollFreeTest extends JobBase {

    @Test
    public void eachButtonDialsItsNumber() {
        CRM_TollFree crm = openTile(signIn("emp1", "pass123"), "CRM Tollfree", CRM_TollFree.class);
        for (int button : new int[]{R.id.btn_tollfree, R.id.btn_landline, R.id.btn_dispatch}) {
            click(crm, button);
            Intent dial = nextStarted();
            // ACTION_DIAL only opens the dialer with the number filled in, so the test checks the
            // action, the tel scheme and the number each on its own.
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel", dial.getData().getScheme());
            assertEquals("+1234567890", dial.getData().getSchemeSpecificPart());
        }
    }
}
