// Stand-in for Minecraft's net.minecraft.server.packs.repository.PackRepository (stubs/): the ids of the selected resource packs.
package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.List;

public class PackRepository {
    private List<String> selected = List.of();

    public void setSelected(Collection<String> ids) {
        selected = List.copyOf(ids);
    }

    public Collection<String> getSelectedIds() {
        return selected;
    }
}
