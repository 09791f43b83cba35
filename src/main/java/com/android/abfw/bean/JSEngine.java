package com.android.abfw.bean;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Evaluates one JavaScript formula (a calculation or a validation) with Rhino in interpreted
 * mode. The result is kept as JavaScript prints it: "3" for a whole number, "2.5", "true" or
 * "false"; undefined and null give "".
 */
public class JSEngine {

    private String result = "";

    /**
     * Runs the script. Returns false when it cannot be parsed or throws; the result is then "".
     */
    public boolean runScript2(String script) {
        result = "";
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            Object value = cx.evaluateString(scope, script, "formula", 1, null);
            if (value != null && !(value instanceof Undefined)) {
                result = Context.toString(value);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            Context.exit();
        }
    }

    public String getResult() {
        return result;
    }
}
