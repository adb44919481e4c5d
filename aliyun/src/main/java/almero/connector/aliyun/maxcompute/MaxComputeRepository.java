/*
 * Wraps the SDK client to list projects, tables, columns and upstream lineage and to fetch a
 * table's basic info. Every request goes through callWithQuota, which takes a slot from one
 * per-minute quota shared by the whole instance and retries while the service answers with its
 * throttling error. The listings return PaginatedIterable built from a page function: projects,
 * tables and columns use numbered pages starting at 1 and decide whether more remain from the
 * reported total count, while lineage follows a cursor key returned by each response. The limits
 * come from MaxComputeRepositoryConfiguration.
 */
package almero.connector.aliyun.maxcompute;

import com.aliyuncs.AcsRequest;
import com.aliyuncs.AcsResponse;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaDBTableListRequest;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaDBTableListResponse;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableBasicInfoRequest;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableBasicInfoResponse;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableColumnRequest;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableColumnResponse;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableLineageRequest;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableLineageResponse;
import com.aliyuncs.dataworks_public.model.v20200518.ListProjectsRequest;
import com.aliyuncs.dataworks_public.model.v20200518.ListProjectsResponse;
import com.aliyuncs.exceptions.ClientException;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import almero.connector.commons.api.quota.Quota;
import almero.connector.commons.collection.Page;
import almero.connector.commons.collection.PaginatedIterable;
import almero.connector.commons.collection.Token;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

public class MaxComputeRepository {

    private static final String ODPS_PREFIX = "odps.";
    private static final String THROTTLING_USER = "Throttling.User";

    private static final SimpleLogger log = SimpleLogger.of(MaxComputeRepository.class);

    /**
     * One fixed-window quota per repository, used by every call this instance makes, so listings
     * and lookups draw on the same per-minute budget.
     */
    private final Quota callPerMinute;
    private final MaxComputeRepositoryConfiguration config;
    private final IAcsClient client;

    public MaxComputeRepository(IAcsClient client, MaxComputeRepositoryConfiguration config) {
        this.client = client;
        this.config = config;
        callPerMinute = Quota.fixedWindow("MaxCompute calls per minute", ChronoUnit.MINUTES, config.getCallPerMinute());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Api calls
    ///////////////////////////////////////////////////////////////////////////

    public PaginatedIterable<Integer, ListProjectsResponse.PageResult.Project> getProjects(TracingContext ctx) {
        // The request object is created once and reused by every page fetch of the returned
        // iterable; only its page number changes from page to page.
        ListProjectsRequest listProjectsRequest = new ListProjectsRequest();

        listProjectsRequest.setPageSize(config.getPageSize());

        // Iterator:
        return PaginatedIterable.of(1, token -> {

            // We need to set page
            listProjectsRequest.setPageNumber(token.getValue());

            final ListProjectsResponse pageResult =
                    callWithQuota(ctx, "aliyun_maxcompute_get_projects_page", callPerMinute, listProjectsRequest);

            // Initial capacity comes from the page size the response reports; the content is the
            // returned project list.
            List<ListProjectsResponse.PageResult.Project> page = new ArrayList<>(pageResult.getPageResult()
                    .getPageSize());
            page.addAll(pageResult.getPageResult().getProjectList());
            // Page n has covered pageSize*n items, so with a total of 250 and a page size of 100,
            // pages 1 and 2 have a next page and page 3 is last, while a total of 200 stops at
            // page 2 because 200-200 is not above zero. The configured page size is used here, not
            // the one in the response.
            boolean hasNext = pageResult.getPageResult().getTotalCount() - config.getPageSize() * token.getValue() > 0;

            log.entry("aliyun_maxcompute_get_projects_page_success")
                    .with("fetched_item_count", page.size())
                    .with("has_next", hasNext)
                    .with("total_count", pageResult.getPageResult().getTotalCount())
                    .debug();

            // The next token carries the next page number; Page.last ends the iteration.
            return hasNext ?
                    Page.of(page, Token.next(token.getValue() + 1)) :
                    Page.last(page);
        });
    }


    public PaginatedIterable<Integer, GetMetaDBTableListResponse.Data.TableEntityListItem> getTables(
            TracingContext ctx, String projectId) {

        GetMetaDBTableListRequest getMetaDBTableListRequest = new GetMetaDBTableListRequest();
        // The table list is addressed by the project id prefixed with "odps.", so project "sales"
        // becomes "odps.sales".
        getMetaDBTableListRequest.setAppGuid(ODPS_PREFIX + projectId);

        getMetaDBTableListRequest.setPageSize(config.getPageSize());

        // Iterator:
        return PaginatedIterable.of(1, token -> {

            // We need to set page
            getMetaDBTableListRequest.setPageNumber(token.getValue());

            final GetMetaDBTableListResponse pageResult =
                    callWithQuota(ctx, "aliyun_maxcompute_get_tables_page", callPerMinute, getMetaDBTableListRequest);

            List<GetMetaDBTableListResponse.Data.TableEntityListItem> page =
                    new ArrayList<>(pageResult.getData().getPageSize());
            page.addAll(pageResult.getData().getTableEntityList());
            // Same page arithmetic as getProjects, with the product widened to long before the
            // subtraction.
            boolean hasNext = pageResult.getData().getTotalCount() -
                    ((long) config.getPageSize()) * token.getValue() > 0;

            log.entry("aliyun_maxcompute_get_tables_page_success")
                    .with("fetched_item_count", page.size())
                    .with("has_next", hasNext)
                    .with("total_count", pageResult.getData().getTotalCount())
                    .debug();

            return hasNext ?
                    Page.of(page, Token.next(token.getValue() + 1)) :
                    Page.last(page);
        });
    }


    /**
     * Single lookup with no paging; only the data part of the response is returned.
     */
    public GetMetaTableBasicInfoResponse.Data getTableInfo(TracingContext ctx, String tableGuid) {

        GetMetaTableBasicInfoRequest getMetaTableBasicInfoRequest = new GetMetaTableBasicInfoRequest();
        getMetaTableBasicInfoRequest.setTableGuid(tableGuid);

        return callWithQuota(ctx, "aliyun_maxcompute_get_table_info", callPerMinute, getMetaTableBasicInfoRequest)
                .getData();
    }


    public PaginatedIterable<Integer, GetMetaTableColumnResponse.Data.ColumnListItem> getColumns(
            TracingContext ctx, String tableGuid) {

        GetMetaTableColumnRequest getMetaTableColumnRequest = new GetMetaTableColumnRequest();

        getMetaTableColumnRequest.setPageSize(config.getPageSize());

        // The request is reused across pages as in the other numbered listings; this API names its
        // page setter setPageNum.
        getMetaTableColumnRequest.setTableGuid(tableGuid);

        // Iterator:
        return PaginatedIterable.of(1, token -> {

            // We need to set page
            getMetaTableColumnRequest.setPageNum(token.getValue());

            final GetMetaTableColumnResponse pageResult =
                    callWithQuota(ctx, "aliyun_maxcompute_get_columns_page", callPerMinute, getMetaTableColumnRequest);

            List<GetMetaTableColumnResponse.Data.ColumnListItem> page =
                    new ArrayList<>(pageResult.getData().getPageSize());
            page.addAll(pageResult.getData().getColumnList());
            boolean hasNext = pageResult.getData().getTotalCount() -
                    ((long) config.getPageSize()) * token.getValue() > 0;

            log.entry("aliyun_maxcompute_get_columns_page_success")
                    .with("fetched_item_count", page.size())
                    .with("has_next", hasNext)
                    .with("total_count", pageResult.getData().getTotalCount())
                    .debug();

            return hasNext ?
                    Page.of(page, Token.next(token.getValue() + 1)) :
                    Page.last(page);
        });
    }


    public PaginatedIterable<String, GetMetaTableLineageResponse.Data.DataEntityListItem> getLineage(
            TracingContext ctx, String tableGuid) {

        // Iterator:
        return PaginatedIterable.of(token -> {

            // A new request for each page, so a new pass does not carry the cursor of the last one.
            GetMetaTableLineageRequest getMetaTableLineageRequest = new GetMetaTableLineageRequest();
            getMetaTableLineageRequest.setTableGuid(tableGuid);
            getMetaTableLineageRequest.setDirection("up");

            // We need to set page
            if (!token.isFirst()) {
                getMetaTableLineageRequest.setNextPrimaryKey(token.getValue());
            }

            final GetMetaTableLineageResponse pageResult =
                    callWithQuota(ctx, "aliyun_maxcompute_get_tables_page", callPerMinute, getMetaTableLineageRequest);

            List<GetMetaTableLineageResponse.Data.DataEntityListItem> page =
                    new ArrayList<>(pageResult.getData().getDataEntityList().size());
            page.addAll(pageResult.getData().getDataEntityList());
            // The service's own flag decides whether to continue, instead of the count arithmetic
            // the numbered listings use.
            boolean hasNext = pageResult.getData().getHasNext();


            log.entry("aliyun_maxcompute_get_tables_page_success")
                    .with("fetched_item_count", page.size())
                    .with("has_next", pageResult.getData().getHasNext())
                    .with("next_token", pageResult.getData().getNextPrimaryKey())
                    .debug();

            return hasNext ?
                    Page.of(page, Token.next(pageResult.getData().getNextPrimaryKey())) :
                    Page.last(page);
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // Http client
    ///////////////////////////////////////////////////////////////////////////


    private <T extends AcsResponse> T callWithQuota(
            TracingContext ctx, String callName, Quota quota, AcsRequest<T> request) {

        // Each pass first waits up to quotaTimeoutMinutes for a quota slot and fails when none
        // comes in time. A ClientException with error code Throttling.User is reported to the
        // quota and counts as one retry; any other exception fails at once, wrapped in
        // MaxComputeException. With the default of 3 retries the request is sent at most 4 times,
        // since counts 0 through 3 all enter the loop.
        int retryCount = 0;

        while (retryCount <= config.getMaxRetries()) {
            // Rate limiter
            if (!quota.consume(config.quotaTimeoutMinutes(), TimeUnit.MINUTES)) {
                throw log.entry(callName + "_quota_exhausted")
                        .context(ctx)
                        .with("timeout_minutes", config.quotaTimeoutMinutes())
                        .exception(MaxComputeException::new);
            } else {
                try {
                    log.entry(callName + "_call").debug();
                    // The start time lets the success entry log how long the call took.
                    long startTime = System.nanoTime();

                    T result = client.getAcsResponse(request);

                    // Success
                    log.entry(callName + "_success")
                            .startTimeNanos(startTime)
                            .info();
                    return result;
                } catch (ClientException clientException) {
                    if (THROTTLING_USER.equals(clientException.getErrCode())) {
                        // Reports the throttling to the quota before the loop goes back to consume
                        // another slot.
                        quota.exhausted();
                        log.entry(callName + "_resource_exhausted")
                                .veryQuiet()
                                .warn(clientException);
                        retryCount++;
                    } else {
                        throw log.entry(callName + "_failure")
                                .context(ctx)
                                .exception(clientException, MaxComputeException::new);
                    }
                } catch (Throwable e) {
                    throw log.entry(callName + "_failure")
                            .context(ctx)
                            .exception(e, MaxComputeException::new);
                }
            }
        }

        // Reached only after maxRetries+1 attempts that were all throttled.
        throw log.entry(callName + "_too_many_retries")
                .context(ctx)
                .with("max_retries", config.getMaxRetries())
                .exception(MaxComputeException::new);
    }


}
