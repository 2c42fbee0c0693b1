// Stand-in for Minecraft's MutableComponent: a Component that more text can be appended to.
package net.minecraft.network.chat;

public class MutableComponent extends Component {

    MutableComponent(String text, boolean translate) {
        super(text, translate);
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }
}
