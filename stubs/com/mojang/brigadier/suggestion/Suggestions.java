// Stand-in for Brigadier's Suggestions: the completions offered for a partial line.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
