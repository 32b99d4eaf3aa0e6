/*
 * Builds a scrolling carousel from a template tree. Attributes set the scroll direction, a drive
 * mode and a JSON data list, and addNode collects the child nodes. render then fills the
 * CarouselLayout made by createView. With driveMode 1, each collected child's template is built
 * into its own item. Otherwise only the first child is used as a template, built once for each
 * object in dataList. render adds nothing unless createView produced a CarouselLayout.
 */
package com.bytedance.sdk.openadsdk.core.mt.mm.carousel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.adsdk.ugeno.LayoutCallback;
import com.bytedance.adsdk.ugeno.component.ComponentBase;
import com.bytedance.adsdk.ugeno.component.ViewNode;
import com.bytedance.adsdk.ugeno.core.DeviceInfoSerializer;
import com.bytedance.adsdk.ugeno.util.IntParser;
import com.bytedance.adsdk.ugeno.util.JsonArrayParser;
import com.bytedance.sdk.openadsdk.log.ExceptionReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselComponent extends ComponentBase<CarouselLayout> {

    /**
     * 1 means vertical and 0 horizontal, taken from the "direction" attribute.
     */
    private int orientation = 0;
    /**
     * Only 1 renders the children directly; the default 0 and any other parsed value select
     * data-driven rendering.
     */
    private int driveMode = 0;
    /**
     * Stays null until a "dataList" attribute is set, and renderDataList adds nothing while it is
     * null.
     */
    private JSONArray dataList;

    public CarouselComponent(Context context) {
        super(context);
    }

    @Override
    public void render() {
        super.render();
        if (!(view instanceof CarouselLayout)) {
            return;
        }
        ((CarouselLayout) view).setOrientation(orientation);
        ((CarouselLayout) view).applySize(this);

        // driveMode 1 builds every child as is; otherwise the first child is bound to each dataList entry
        if (driveMode == 1) {
            renderNodes();
        } else {
            renderDataList();
        }
    }

    /**
     * Each non-null child gets its own serializer that shares this component's listener and
     * params, and the built nodes are appended in child order.
     */
    private void renderNodes() {
        for (int i = 0; i < items.size(); i++) {
            ViewNode<View> item = items.get(i);
            if (item == null) {
                continue;
            }
            DeviceInfoSerializer serializer = new DeviceInfoSerializer(context);
            serializer.setListener(listener);
            ViewNode<View> view = serializer.build(item.getTemplate(), params, null);
            ((CarouselLayout) this.view).addItem(view);
        }
    }

    /**
     * Only items.get(0) is used as a template, so further children are ignored, and entries that
     * are not JSON objects are skipped. params is shared and overwritten on each pass, so each
     * build sees only the current entry. For example, [{"$chunk":[a,b]},{"x":1}] builds once with
     * params[""]=[a,b] and once with {"x":1}.
     */
    private void renderDataList() {
        if (items == null || items.isEmpty()) {
            return;
        }
        ViewNode<View> template = items.get(0);
        if (dataList != null) {
            for (int i = 0; i < dataList.length(); i++) {
                DeviceInfoSerializer serializer = new DeviceInfoSerializer(context);
                serializer.setListener(listener);
                try {
                    JSONObject data = dataList.optJSONObject(i);
                    if (data != null) {
                        if (data.has("$chunk")) {
                            params.put("", data.optJSONArray("$chunk"));
                        } else {
                            params.put("", data);
                        }
                        ViewNode<View> view = serializer.build(template.getTemplate(), params, null);
                        ((CarouselLayout) this.view).addItem(view);
                    }
                } catch (Throwable ex) {
                    // The catch is inside the loop, so a failing entry is reported and the
                    // remaining entries are still built.
                    ExceptionReporter.report(ex, "", "", "", 159);
                }
            }
        }
    }

    /**
     * If the CarouselLayout cannot be built, a plain View replaces it and render later stops
     * before filling anything.
     */
    @Override
    public View createView() {
        try {
            view = new CarouselLayout(context);
            ((CarouselLayout) view).setCallback((LayoutCallback) this);
        } catch (Throwable ex) {
            ExceptionReporter.report(ex, "", "", "", 59);
            view = new View(context);
        }
        return view;
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "direction":
                // Any value other than "vertical", including null, gives horizontal.
                orientation = TextUtils.equals(value, "vertical") ? 1 : 0;
                break;
            case "driveMode":
                driveMode = IntParser.parse(value, 0);
                break;
            case "dataList":
                dataList = JsonArrayParser.parse(value, (JSONArray) null);
                break;
        }
    }

    /**
     * Both overloads drop null nodes and ignore layout params, so items never gets a null from
     * here.
     */
    @Override
    public void addNode(ViewNode node) {
        if (node == null) {
            return;
        }
        items.add(node);
    }

    @Override
    public void addNode(ViewNode node, ViewGroup.LayoutParams params) {
        if (node == null) {
            return;
        }
        items.add(node);
    }
}
