// Stand-in for the game's ResourceLocation.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        return id.matches("([a-z0-9_.-]*:)?[a-z0-9_./-]*") ? new ResourceLocation(colon > 0 ? id.substring(0, colon) : "minecraft", id.substring(colon + 1)) : null;
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
