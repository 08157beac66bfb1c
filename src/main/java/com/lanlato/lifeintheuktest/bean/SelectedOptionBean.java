package com.lanlato.lifeintheuktest.bean;

/**
 * An option the user tapped: its button and its text.
 */
public class SelectedOptionBean {

    private int buttonId;
    private String selectedOption;

    public SelectedOptionBean(int buttonId, String selectedOption) {
        this.buttonId = buttonId;
        this.selectedOption = selectedOption;
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getSelectedOption() {
        return selectedOption;
    }
}
