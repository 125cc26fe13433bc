package unnamed

enum class FlowStage { PURCHASE_FLOW }
