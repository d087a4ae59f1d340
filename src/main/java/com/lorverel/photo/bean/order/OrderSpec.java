/*
 * Holds one photo spec as a plain data bean: its name, size description, print size and whether a
 * colour package may be chosen. PreviewPhotoListBean carries one as the spec of the preview page.
 */
package com.lorverel.photo.bean.order;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 照片规格
 */
public class OrderSpec extends Base_Bean {
    private String name;
    private String instruction;// 尺寸说明
    private String printSize;// 冲印尺寸
    /**
     * Defaults to false until set, so a spec that is never given a value offers no colour package
     * choice.
     */
    private boolean canSelectColorMeal;// 可否选择色彩套餐

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getPrintSize() {
        return printSize;
    }

    public void setPrintSize(String printSize) {
        this.printSize = printSize;
    }

    public boolean isCanSelectColorMeal() {
        return canSelectColorMeal;
    }

    public void setCanSelectColorMeal(boolean canSelectColorMeal) {
        this.canSelectColorMeal = canSelectColorMeal;
    }
}
