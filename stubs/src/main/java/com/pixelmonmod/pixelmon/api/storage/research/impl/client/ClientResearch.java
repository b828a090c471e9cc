// Stand-in for Pixelmon's ClientResearch (stubs/): a research entry as the client sees it (its current stage's objectives
// and rewards).
package com.pixelmonmod.pixelmon.api.storage.research.impl.client;

import java.util.List;

public record ClientResearch(Type type, Stage currentStageClient) {
    public record Type(String description) {
        public boolean hasDescription() {
            return description != null && !description.isEmpty();
        }
    }

    public record Stage(List<String> currentObjectives, List<String> rewards) {
    }
}
