package com.solvelia.android.library.cordovaplugin;

import static org.junit.Assert.assertEquals;

import com.solvelia.android.library.utils.StringUtils;

import org.junit.Test;

/** The plugin finds action.<type>.<Name> from upper-cased names: this is the rule that names the class. */
public class DispatchNameTest {

    @Test
    public void upperCasedActionNamesBecomeTheirClassNames() {
        assertEquals("Setitem", StringUtils.toCamelCase("SETITEM"));
        assertEquals("ReportType", StringUtils.toCamelCase("REPORT_TYPE"));
    }
}
