package com.dratelin;

/**
 * Posted when a module of the SDK (the manager itself or a plugin) has been loaded.
 */
public class ModuleEvent {

    public enum ModuleState {
        LOADED
    }

    private final ModuleState state;
    private final String name;
    private final String version;

    public ModuleEvent(ModuleState state, String name, String version) {
        this.state = state;
        this.name = name;
        this.version = version;
    }

    public ModuleState getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
