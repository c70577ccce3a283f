/*
 * Holds five int tables that map a status to a small case number for switch-style dispatch. Each
 * table is sized to the number of ObleZaApiStatus constants and is indexed by a constant's
 * ordinal. A status with no entry in a table reads as 0, so callers must treat 0 as the fallback
 * case.
 */
package com.solvelia.apilib.android.api_impl.devicelogs;

import com.solvelia.apilib.android.api.requests.ObleZaApiStatus;

/**
 * Lookup tables mapping ObleZaApiStatus values to switch case indices.
 */
public final class ApiStatusSwitchMap {
    /**
     * Only this table is allocated at its declaration; the other four are allocated in the static
     * block, each one just before its entries are written.
     */
    public static final int[] $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus = new int[ObleZaApiStatus.values().length];
    public static final int[] $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$;
    public static final int[] $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$;
    public static final int[] $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$;
    public static final int[] $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$$;

    static {
        // Example for this table: CREATED gives 1 and OTHER_400 gives 4, while OK or NO_CONTENT
        // give 0 because they are never written.
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus[ObleZaApiStatus.CREATED.ordinal()] = 1;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus[ObleZaApiStatus.ACCEPTED.ordinal()] = 2;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus[ObleZaApiStatus.OTHER_200.ordinal()] = 3;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus[ObleZaApiStatus.OTHER_400.ordinal()] = 4;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$ = new int[ObleZaApiStatus.values().length];
        // This table and the fourth hold a single entry, OK mapped to 1; every other status reads
        // 0.
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$[ObleZaApiStatus.OK.ordinal()] = 1;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$ = new int[ObleZaApiStatus.values().length];
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$[ObleZaApiStatus.ACCEPTED.ordinal()] = 1;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$[ObleZaApiStatus.OTHER_200.ordinal()] = 2;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$[ObleZaApiStatus.NO_CONTENT.ordinal()] = 3;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$ = new int[ObleZaApiStatus.values().length];
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$[ObleZaApiStatus.OK.ordinal()] = 1;
        // The last table repeats the third table's three entries and adds OTHER_400 as case 4, so
        // it tells four statuses apart instead of three.
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$$ = new int[ObleZaApiStatus.values().length];
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$$[ObleZaApiStatus.ACCEPTED.ordinal()] = 1;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$$[ObleZaApiStatus.OTHER_200.ordinal()] = 2;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$$[ObleZaApiStatus.NO_CONTENT.ordinal()] = 3;
        $SwitchMap$com$solvelia$apilib$android$api$requests$ObleZaApiStatus$$$$[ObleZaApiStatus.OTHER_400.ordinal()] = 4;
    }
}
