/*
 * Holds a list of prompt strings, returned as stored.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class promptBean {
    private List<String> prompt;
    public List<String> getPrompt() { return prompt; }
}
