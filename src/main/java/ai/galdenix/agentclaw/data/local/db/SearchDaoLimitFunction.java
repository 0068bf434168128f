/*
 * Adapts search and update calls that take an int limit to a one-argument Kotlin function, with
 * the ActionResult supplied at invoke time. The argument field holds either a String or the DAO,
 * depending on which constructor was used.
 */
package ai.galdenix.agentclaw.data.local.db;

import core.ActionResult;

import kotlin.jvm.functions.Function1;

public final class SearchDaoLimitFunction implements Function1 {
    public final Object argument;
    public final int limit;
    public final int index;

    public SearchDaoLimitFunction(
            int limit,
            SearchDao_Impl searchDao_Impl
    ) {
        // This constructor always selects the default branch, which reads argument as the DAO.
        this.index = 2;
        this.limit = limit;
        this.argument = searchDao_Impl;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        int limit = this.limit;
        ActionResult actionResult = (ActionResult) obj;
        // Indices 0 and 1 cast argument to String, and every other index casts it to
        // SearchDao_Impl. A constructor and index that do not match throw ClassCastException.
        switch (i) {
            case 0:
                return SearchDao_Impl.searchWithLimit((String) this.argument, limit, actionResult);
            case 1:
                return SyncedMessageDao_Impl.executeUpdateWithInt((String) this.argument, limit, actionResult);
            default:
                return SearchDao_Impl.queryLatest(limit, (SearchDao_Impl) this.argument, actionResult);
        }
    }

    /**
     * Meant for indices 0 and 1, where argument is the search string.
     */
    public SearchDaoLimitFunction(
            String searchString,
            int limit,
            int index
    ) {
        this.index = index;
        this.argument = searchString;
        this.limit = limit;
    }
}
