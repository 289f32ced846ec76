/*
 * Plain data holder for one robot action: type, template id, name, id, description, a raw
 * parameter list and a word list. getParamArray turns the parameters into a fixed-size string
 * array, and toString prints type, ids, params and words.
 */
package com.midenix.browser.robot.util;

import java.util.ArrayList;

public final class RobotAction {

    public ArrayList params;
    public ArrayList words;
    public String actionType;
    public String actionTempId;
    public String actionName;
    public String actionId;
    public String actionDesc;

    /**
     * Copies params in order into a five-slot array, leaving unused slots null; returns null when
     * params is null. E.g. params ["a","b"] gives ["a","b",null,null,null].
     */
    public final String[] getParamArray() {
        String[] paramArray = new String[5];
        if (this.params != null) {
            int i = this.params.size();
            for (int j = 0; j < i; j++)
                paramArray[j] = ((String) this.params.get(j));
            return paramArray;
        }
        return null;
    }

    /**
     * actionName and actionDesc are left out of this text.
     */
    public final String toString() {
        return "Action [action_type=" + this.actionType + ", action_temp_id="
                + this.actionTempId + ", action_id=" + this.actionId
                + ", params=" + this.params + ", words=" + this.words + "]";
    }

}
