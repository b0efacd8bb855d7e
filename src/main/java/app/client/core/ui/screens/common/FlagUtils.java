package app.client.core.ui.screens.common;

import co.valmera.app.utils.ChatConstants.YesNoFlag;

public class FlagUtils {

    /** Whether a YesNoFlag value is YES. */
    public static boolean isTrue(int flag) {
        return flag == YesNoFlag.YES.getValue();
    }
}
