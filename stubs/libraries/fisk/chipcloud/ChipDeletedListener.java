// Stand-in for ChipDeletedListener of the fisk.chipcloud library, which no registry here serves.
package fisk.chipcloud;

/** Told the position and label of a chip the user tapped away. */
public interface ChipDeletedListener {
    void chipDeleted(int index, String label);
}
