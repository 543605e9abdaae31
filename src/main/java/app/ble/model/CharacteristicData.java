package app.ble.model;

/**
 * Tag of a characteristic read reported through BleCallback.onCharacteristicRead; the tree reads
 * none of its members.
 */
public class CharacteristicData {
}
