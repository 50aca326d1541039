package com.dratelin.ble;

/**
 * A beacon group became occupied (its first member) or empty (its last member left).
 */
public class BeaconGroupEvent {

    public enum Type {
        ENTER_GROUP, EXIT_GROUP
    }

    private final BeaconGroup group;
    private final Type type;

    public BeaconGroupEvent(BeaconGroup group, Type type) {
        this.group = group;
        this.type = type;
    }

    public BeaconGroup getGroup() {
        return group;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + group;
    }
}
