// Stand-in for ChipCloudConfig of the fisk.chipcloud library, which no registry here serves.
package fisk.chipcloud;

/** The look of a ChipCloud's chips. A chip colour is a colour or a drawable resource id. */
public class ChipCloudConfig {
    ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.close;
    int checkedChipColor, checkedTextColor, uncheckedChipColor, uncheckedTextColor;
    boolean useInsetPadding;

    public ChipCloudConfig selectMode(ChipCloud.SelectMode mode) {
        selectMode = mode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int color) {
        checkedChipColor = color;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int color) {
        checkedTextColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedChipColor(int color) {
        uncheckedChipColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int color) {
        uncheckedTextColor = color;
        return this;
    }

    public ChipCloudConfig useInsetPadding(boolean use) {
        useInsetPadding = use;
        return this;
    }
}
