// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.persistence;

/** Stand-in: toPrimitive/fromPrimitive lack Bukkit's PersistentDataAdapterContext parameter. */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Boolean> BOOLEAN = new PersistentDataType<>() {
        @Override public Class<Byte> getPrimitiveType() { return Byte.class; }
        @Override public Class<Boolean> getComplexType() { return Boolean.class; }
        @Override public Byte toPrimitive(Boolean complex) { return (byte) (complex ? 1 : 0); }
        @Override public Boolean fromPrimitive(Byte primitive) { return primitive != 0; }
    };

    Class<P> getPrimitiveType();
    Class<C> getComplexType();
    P toPrimitive(C complex);
    C fromPrimitive(P primitive);
}
