/*
 * Turns a tree of PackageNode objects into a view-log builder and an extra-package builder,
 * returned together as a BuilderPair. createBuilders finds the shallowest node that has options
 * with a breadth-first search. From that node it walks up the parents twice, once to build a
 * dotted module path from labels and once to merge extra builders. Separately, a depth-first walk
 * from the root collects pages, titles and query parameters into one shared UrlParts, which then
 * renders a full and a normalized url.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.UrlPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ViewLogBuilder implements PackageBuilderFactory
{
    @Override
    public BuilderPair createBuilders(PackageNode root)
    {
        // Throws a RuntimeException when no node in the tree has options, so everything below can
        // assume a non-null node and options.
        PackageNode viewSetNode = findViewSetNode(root);
        String modulePath = buildNodePath(viewSetNode);
        LogRecord opts = viewSetNode.getOptions();
        ViewLogPackage.IndexPackage indexPackage = viewSetNode.getIndexPackage();
        ExtraPackage.Builder extraBuilder = buildExtraPackage(viewSetNode);
        com.brarofen.logv3.model.packages.ViewLogPackage.Builder builder = new com.brarofen.logv3.model.packages.ViewLogPackage.Builder();
        // The url package is collected from the whole tree starting at root, not only from the
        // view-set node's subtree.
        builder.name(opts.url).action(opts.action).module(modulePath)
                .element(opts.element).url_package(buildUrlPackage(root));
        if (indexPackage != null)
        {
            builder.index(indexPackage);
        }
        return new BuilderPair(builder, extraBuilder);
    }

    public UrlPackage buildUrlPackage(PackageNode root)
    {
        UrlParts parts = new UrlParts();
        UrlPackage.Builder urlPkgBuilder = new UrlPackage.Builder();
        // Parts are added in pre-order, parent before children, so pages, fragments and parameters
        // join in root-to-leaf order.
        collectUrlParts(root, parts, urlPkgBuilder);

        UrlResult result = parts.build();
        return urlPkgBuilder.url(result.url).normalized_url(result.normalizedUrl).build();
    }

    // breadth-first search for the first node that carries view options
    private PackageNode findViewSetNode(PackageNode root)
    {
        List<PackageNode> nodes = new ArrayList<PackageNode>();
        nodes.add(root);
        while (!nodes.isEmpty())
        {
            // Taking from the front makes the list a FIFO queue, so a shallower node wins over a
            // deeper one, and among siblings the earlier child wins.
            PackageNode node = nodes.remove(0);
            if (node.getOptions() != null)
                return node;
            for (PackageNode child : node.getChildren())
            {
                nodes.add(child);
            }
        }
        throw new RuntimeException(
                "There is no view set with ViewPackage found in the log tree.");
    }

    private String buildNodePath(PackageNode node)
    {
        List<String> labels = new LinkedList<String>();
        String last = null;
        while (node != null)
        {
            String label = node.getLabel();
            // Only a label equal to the one just kept is skipped. Walking up from c through b and
            // b to a gives "a.b.c", but c, b, c gives "c.b.c". Inserting at index 0 turns the
            // upward walk into root-first order.
            if (label != null && !label.equals(last))
            {
                last = label;
                labels.add(0, label);
            }
            node = node.getParent();
        }

        return TextUtils.join(".", labels);
    }

    private TextItem collectUrlParts(PackageNode node, UrlParts parts,
            UrlPackage.Builder urlPkgBuilder)
    {
        if (node.getCategory() != null
                && !TextUtils.isEmpty(node.getCategory().getText()))
        {
            parts.addPage(node.getCategory());
        }
        if (!TextUtils.isEmpty(node.getTitle()))
        {
            parts.addFragment(node.getTitle());
        }
        if (node.getParams() != null)
        {
            parts.addQueryParams(node.getParams());
        }
        if (node.getVertical() != null)
        {
            urlPkgBuilder.vertical(node.getVertical());
        }

        // Holds the index of the child that returned a non-empty category. A second such direct
        // child throws. Only each child's own category is compared, because every call returns
        // node.getCategory() and not a descendant's.
        int pagedChild = -1;
        for (int i = 0; i < node.getChildren().size(); i++)
        {
            TextItem category = collectUrlParts(node.getChildren().get(i), parts, urlPkgBuilder);
            if (category != null && !TextUtils.isEmpty(category.getText()))
            {
                if (pagedChild >= 0)
                {
                    throw new RuntimeException(
                            "Found sibling node with page uri in log tree, uri="
                                    + category.getText());
                }
                pagedChild = i;
            }
        }

        // May be null or have empty text; the caller's check treats both as "no page".
        return node.getCategory();
    }

    private ExtraPackage.Builder buildExtraPackage(PackageNode viewSetNode)
    {
        ExtraPackage.Builder extraBuilder = new ExtraPackage.Builder();
        // The walk goes from the view-set node to the root. mergeMissingFields only fills fields
        // that are still null, so the package from the nearest node takes precedence over those of
        // its ancestors.
        PackageNode current = viewSetNode;
        while (current != null)
        {
            ExtraPackage.Builder currentBuilder = current.getExtraBuilder();
            if (currentBuilder != null)
                extraBuilder = mergeMissingFields(currentBuilder, extraBuilder);
            current = current.getParent();
        }
        return extraBuilder;
    }

    private static ExtraPackage.Builder mergeMissingFields(ExtraPackage.Builder source,
            ExtraPackage.Builder target)
    {
        // Each of the five fields follows one rule: a value already on target is kept, otherwise
        // the source's value is taken.
        target.card_package = target.card_package == null ? source.card_package
                : target.card_package;
        target.content_package = target.content_package == null ? source.content_package
                : target.content_package;
        target.resource_package = target.resource_package == null ? source.resource_package
                : target.resource_package;
        target.open_type_package = target.open_type_package == null ? source.open_type_package
                : target.open_type_package;
        target.feed_package = target.feed_package == null ? source.feed_package
                : target.feed_package;
        return target;
    }

    static class UrlParts
    {
        private final List<TextItem> pages;
        private final List<String> fragments;
        private final List<BasicNameValuePair> queryParams;

        private UrlParts()
        {
            pages = new LinkedList<TextItem>();
            fragments = new LinkedList<String>();
            queryParams = new LinkedList<BasicNameValuePair>();
        }

        private UrlParts addPage(TextItem page)
        {
            pages.add(page);
            return this;
        }

        private UrlParts addFragment(String fragment)
        {
            fragments.add(fragment);
            return this;
        }

        private UrlParts addQueryParams(List<BasicNameValuePair> params)
        {
            queryParams.addAll(params);
            return this;
        }

        // the normalized url keeps only the query parameter names, not their values
        private UrlResult build()
        {
            StringBuilder url = new StringBuilder();
            StringBuilder normalizedUrl = new StringBuilder();
            // Pages are written only when the last page added is enabled. TextUtils.join uses each
            // item's toString, so pages "home" and "list" give "home/list".
            if (!pages.isEmpty() && pages.get(pages.size() - 1).isEnabled())
            {
                String page = TextUtils.join("/", pages);
                url.append(page);
                normalizedUrl.append(page);
            }
            if (!queryParams.isEmpty())
            {
                // The full url holds encoded name=value pairs, while the normalized one keeps the
                // raw names with empty values. For q=x and p=2 this gives "?q=x&p=2" and "?q=&p=".
                url.append('?').append(URLEncodedUtils.format(queryParams, "utf-8"));
                normalizedUrl.append('?');
                for (int i = 0; i < queryParams.size(); i++)
                {
                    if (i > 0)
                    {
                        normalizedUrl.append('&');
                    }
                    normalizedUrl.append(queryParams.get(i).getName()).append('=');
                }
            }
            if (!fragments.isEmpty())
            {
                // Fragments are joined with '#' and given a leading '#', so titles "a" and "b"
                // give "#a#b" in both urls.
                String fragment = TextUtils.join("#", fragments);
                url.append('#').append(fragment);
                normalizedUrl.append('#').append(fragment);
            }

            return new UrlResult(url.toString(), normalizedUrl.toString());
        }
    }
}
