// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a small tab strip bound to a ViewPager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /**
     * The library's title views get onSelected and onDeselected with indexes instead.
     */
    void setSelected(boolean selected);
}
