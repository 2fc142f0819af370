/*
 * Keeps one shared stack of Dialog objects, so callers can record dialogs as they open, ask which
 * kinds are present or on top, and dismiss them all at once. getInstance creates the single
 * instance lazily. The backing stack is static, so every caller works on the same entries.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;

import java.util.Stack;

/**
 * 用栈管理Dialog
 */

public class DialogStack {

    /**
     * Static and assigned in the constructor, so it stays null until getInstance has run once.
     */
    private static Stack<Dialog> dialogs;
    private static DialogStack instance;

    private DialogStack() {
        dialogs = new Stack<>();
    }

    public static DialogStack getInstance() {
        if (instance == null) {
            instance = new DialogStack();
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        // Duplicates are judged by simple class name, so a second object of the same Dialog
        // subclass is not pushed.
        if (!containsDialog(dialog)) {
            dialogs.push(dialog);
        }
    }

    /**
     * @param dialog Dialog
     */
    public void removeDialog(Dialog dialog) {
        if (dialogs.isEmpty()) {
            return;
        }
        // Removal matches the given object itself, not the class-name match that addDialog and
        // containsDialog use.
        dialogs.remove(dialog);
    }

    /**
     * 检查是否存在同名Dialog
     * @param dialog Dialog
     * @return
     */
    public boolean containsDialog(Dialog dialog) {
        if (dialogs.isEmpty()) {
            return false;
        }
        for (Dialog dia : dialogs) {
            // Only simple names are compared, so same-named subclasses in different packages count
            // as the same dialog.
            if (dia.getClass().getSimpleName().equals(dialog.getClass().getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否存在同名Dialog
     * @param dialogName String
     * @return
     */
    public boolean containsDialog(String dialogName) {
        if (dialogs.isEmpty()) {
            return false;
        }
        for (Dialog dia : dialogs) {
            if (dia.getClass().getSimpleName().equals(dialogName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取栈顶Dialog名字
     *
     * @return
     */
    public String getTopDialogName() {
        if (!dialogs.isEmpty()) {
            return dialogs.peek().getClass().getSimpleName();
        }
        return "";
    }

    /**
     * 移除栈中所有Dialog
     */
    public void dismissDialogs() {
        // Only dialogs that are showing get dismissed, but every entry is then dropped from the
        // stack.
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /**
     * 获取栈顶Dialog
     * @return
     */
    public Dialog getTopDialog() {
        // Gives null when the stack is empty, and the most recently pushed dialog otherwise.
        return dialogs.isEmpty() ? null : dialogs.peek();
    }
}
