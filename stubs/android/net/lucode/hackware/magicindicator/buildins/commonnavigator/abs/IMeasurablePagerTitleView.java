// Stand-in for MagicIndicator's IMeasurablePagerTitleView (not served by Maven Central): a title
// that tells where its content lies, for indicators that fit the content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
