package com.velbelor.unibetkit.api.casino.models.data;

import java.util.List;
import java.util.Set;

/**
 * A filter of a game navigation element: a group or category with its game tags, the ids of its
 * hand-picked games, its sub-filters and optional parameters. Filters are equal when their ids are,
 * and are used as map keys. The parent link is set after loading and is never serialised, since it
 * would make the tree cyclic.
 */
public class GameFilterModel {

    private String id;
    private String title;
    private boolean singleSelectionGroup;
    private Set<String> tags;
    private Set<String> games;
    private List<GameFilterModel> filters;
    private Parameters parameters;

    private transient GameFilterModel parent;

    /**
     * Parameters of a lobby filter.
     */
    public static class Parameters {
        public TopWinsPeriod period;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Set<String> getGames() {
        return games;
    }

    public List<GameFilterModel> getFilters() {
        return filters;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParent(GameFilterModel parent) {
        this.parent = parent;
    }

    /**
     * A group of which the user picks one category at a time.
     */
    public boolean isSingleSelectionGroup() {
        return singleSelectionGroup;
    }

    /**
     * True when the given filter is this filter's parent, grandparent, and so on.
     */
    public boolean isDescendantOf(GameFilterModel gameFilterModel) {
        if (gameFilterModel == null) {
            return false;
        }
        for (GameFilterModel ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor.equals(gameFilterModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the given filter is another filter with the same parent. Top-level filters have no
     * parent and are nobody's siblings.
     */
    public boolean isSiblingOf(GameFilterModel gameFilterModel) {
        return gameFilterModel != null && !equals(gameFilterModel)
                && parent != null && parent.equals(gameFilterModel.parent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameFilterModel) || id == null) {
            return false;
        }
        return id.equals(((GameFilterModel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
