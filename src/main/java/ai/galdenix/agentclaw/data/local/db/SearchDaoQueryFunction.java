/*
 * Adapts keyword searches to a one-argument Kotlin function. The query and limit are kept in the
 * object, the ActionResult is taken at invoke time, and the constructor chosen fixes the branch.
 * argument holds either a filter string or the DAO.
 */
package ai.galdenix.agentclaw.data.local.db;

import core.ActionResult;

import kotlin.jvm.functions.Function1;

public final class SearchDaoQueryFunction implements Function1 {
    public final int limit;
    public final int index;
    public final Object argument;
    public final String query;

    public SearchDaoQueryFunction(
            String query,
            int limit,
            SearchDao_Impl searchDao_Impl
    ) {
        // Three arguments of types String, int and DAO select index 1, the keyword search that
        // runs through the DAO.
        this.index = 1;
        this.query = query;
        this.limit = limit;
        this.argument = searchDao_Impl;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        String str = this.query;
        ActionResult actionResult = (ActionResult) obj;
        int limit = this.limit;
        switch (i) {
            case 0:
                // The filter string travels in the Object field, so only the String-filter
                // constructor must reach this branch.
                return SearchDao_Impl.searchFiltered(str, (String) this.argument, limit, actionResult);
            default:
                return SearchDao_Impl.searchByKeyword(str, limit, (SearchDao_Impl) this.argument, actionResult);
        }
    }

    /**
     * Arguments of types String, String and int set index 0. The different parameter types keep
     * this overload apart from the first constructor.
     */
    public SearchDaoQueryFunction(
            String query,
            String filter,
            int limit
    ) {
        this.index = 0;
        this.query = query;
        this.argument = filter;
        this.limit = limit;
    }
}
